/*
 * Runnable that calls loadHeadImage on the PersonalCenter it holds.
 */
package galvotia.yl.traffic.busmap.personal;

class PersonalCenterRefreshTask implements Runnable {

    public void run() {
        center.loadHeadImage();
    }

    final PersonalCenter center;

    PersonalCenterRefreshTask(PersonalCenter personalcenter) {
        center = personalcenter;
    }
}
