/*
 * Runnable that calls getUserPushInfo on the PersonalView it was given.
 */
package galvotia.yl.traffic.busmap.personal;

class UserPushInfoTask implements Runnable
{
	final PersonalView owner;

	UserPushInfoTask(final PersonalView owner)
        {
                this.owner = owner;
	}

       @Override
       public void run() {
	  owner.getUserPushInfo();
        }

}
