/*
 * Runnable that calls shareWechatMoments on the PersonalCenter it holds.
 */
package galvotia.yl.traffic.busmap.personal;

class PersonalCenterAutoRefreshTask implements Runnable {

    public void run() {
        center.shareWechatMoments();
    }

    final PersonalCenter center;

    PersonalCenterAutoRefreshTask(PersonalCenter personalcenter) {
        center = personalcenter;
    }
}
