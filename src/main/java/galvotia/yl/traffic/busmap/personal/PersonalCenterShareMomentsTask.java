/*
 * Runnable that calls shareWechatMoments on the PersonalCenter it holds.
 */
package galvotia.yl.traffic.busmap.personal;

class PersonalCenterShareMomentsTask implements Runnable {

    public void run() {
        center.shareWechatMoments();
    }

    final PersonalCenter center;

    PersonalCenterShareMomentsTask(PersonalCenter personalcenter) {
        center = personalcenter;
    }
}
