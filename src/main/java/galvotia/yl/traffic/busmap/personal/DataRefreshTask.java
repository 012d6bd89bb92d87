/*
 * Runnable that calls loginUser on its PersonalView host when a thread runs it.
 */
package galvotia.yl.traffic.busmap.personal;

/**
 * 创建数据刷新任务
 */
class DataRefreshTask implements Runnable {
    final PersonalView host;

    DataRefreshTask(PersonalView host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.loginUser();
    }
}
