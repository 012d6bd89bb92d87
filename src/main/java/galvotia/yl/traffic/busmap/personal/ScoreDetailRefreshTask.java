/*
 * Runnable that calls shareWechat on its PersonScoreDetail screen from whichever thread runs it.
 */
package galvotia.yl.traffic.busmap.personal;

/**
 * 积分明细后台任务
 */
class ScoreDetailRefreshTask implements Runnable {
    final PersonScoreDetail detail;

    ScoreDetailRefreshTask(PersonScoreDetail detail) {
        this.detail = detail;
    }

    @Override
    public void run() {
        detail.shareWechat();
    }
}
