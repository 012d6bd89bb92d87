/*
 * Runnable that calls buildWechatMomentsParams on the PersonalFillInfo it holds.
 */
package galvotia.yl.traffic.busmap.personal;

class PersonalFillInfoTask implements Runnable {

    public void run() {
        info.buildWechatMomentsParams();
    }

    final PersonalFillInfo info;

    PersonalFillInfoTask(PersonalFillInfo personalfillinfo) {
        info = personalfillinfo;
    }
}
