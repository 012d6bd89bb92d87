/*
 * Runnable that calls loadPriceInfo on its PersonalView host when a thread runs it.
 */
package galvotia.yl.traffic.busmap.personal;

/**
 * 创建数据加载任务
 */
class DataSyncTask implements Runnable {
    final PersonalView host;

    DataSyncTask(PersonalView host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.loadPriceInfo();
    }
}
