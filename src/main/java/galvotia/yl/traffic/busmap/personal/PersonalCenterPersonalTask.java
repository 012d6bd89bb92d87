/*
 * Runnable that reaches the PersonalCenter through the creating touch listener and calls
 * shareWechatMoments on it.
 */
package galvotia.yl.traffic.busmap.personal;

class PersonalCenterPersonalTask implements Runnable {

    public void run() {
        parent.center.shareWechatMoments();
    }

    final PersonalCenterFirstTouchListener parent;

    PersonalCenterPersonalTask(PersonalCenterFirstTouchListener personalcenterfirsttouchlistener) {
        parent = personalcenterfirsttouchlistener;
    }
}
