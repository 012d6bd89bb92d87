/*
 * Runnable that reaches the PersonalCenter through the touch listener that created it and calls
 * loadHeadImage.
 */
package galvotia.yl.traffic.busmap.personal;

class PersonalCenterLoadTask implements Runnable {

    public void run() {
        parent.center.loadHeadImage();
    }

    final PersonalCenterFirstTouchListener parent;

    PersonalCenterLoadTask(PersonalCenterFirstTouchListener personalcenterfirsttouchlistener) {
        parent = personalcenterfirsttouchlistener;
    }
}
