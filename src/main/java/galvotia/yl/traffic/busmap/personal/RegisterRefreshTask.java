/*
 * Runnable that calls buildWechatMomentsParams on its PersonRegister activity from whichever
 * thread runs it.
 */
package galvotia.yl.traffic.busmap.personal;

/**
 * 注册页后台任务
 */
class RegisterRefreshTask implements Runnable {
    final PersonRegister activity;

    RegisterRefreshTask(PersonRegister activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.buildWechatMomentsParams();
    }
}
