package galvotia.yl.traffic.busmap.personal;

/**
 * Runnable wrapper that refreshes user info in PersonalCenter.
 */
class PersonalCenterUserInfoTask implements Runnable {

    public void run() {
        center.refreshUserInfo();
    }

    final PersonalCenter center;

    PersonalCenterUserInfoTask(PersonalCenter personalcenter) {
        center = personalcenter;
    }
}
