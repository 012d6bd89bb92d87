/*
 * Runnable that calls shareWechat on its PersonalCenter.
 */
package galvotia.yl.traffic.busmap.personal;

class PersonalCenterShareTask implements Runnable {

    public void run() {
        center.shareWechat();
    }

    final PersonalCenter center;

    PersonalCenterShareTask(PersonalCenter personalcenter) {
        center = personalcenter;
    }
}
