/*
 * Runnable that calls loadUserInfo on its PersonalView host when a thread runs it.
 */
package galvotia.yl.traffic.busmap.personal;

/**
 * 创建数据加载任务
 */
class DataReloadTask implements Runnable {
    final PersonalView host;

    DataReloadTask(PersonalView host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.loadUserInfo();
    }
}
