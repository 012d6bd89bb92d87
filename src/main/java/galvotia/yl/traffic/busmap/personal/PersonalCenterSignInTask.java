/*
 * Runnable that calls signIn on its PersonalCenter.
 */
package galvotia.yl.traffic.busmap.personal;

class PersonalCenterSignInTask implements Runnable {

    public void run() {
        center.signIn();
    }

    final PersonalCenter center;

    PersonalCenterSignInTask(PersonalCenter personalcenter) {
        center = personalcenter;
    }
}
