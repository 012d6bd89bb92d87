/*
 * Runnable that calls loadPrizeImage on the PersonalCenter it holds.
 */
package galvotia.yl.traffic.busmap.personal;

class PersonalCenterPrizeImageTask implements Runnable {

    public void run() {
        center.loadPrizeImage();
    }

    final PersonalCenter center;

    PersonalCenterPrizeImageTask(PersonalCenter personalcenter) {
        center = personalcenter;
    }
}
