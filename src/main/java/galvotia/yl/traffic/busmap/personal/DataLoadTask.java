/*
 * Runnable that calls loadPrizeImage on its PersonalView host when a thread runs it.
 */
package galvotia.yl.traffic.busmap.personal;

/**
 * 创建数据加载任务
 */
class DataLoadTask implements Runnable {
    final PersonalView host;

    DataLoadTask(PersonalView host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.loadPrizeImage();
    }
}
