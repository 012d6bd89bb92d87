/*
 * Runnable that calls forgetPassword on the PersonalView it was given.
 */
package galvotia.yl.traffic.busmap.personal;

class TipUpdateTask implements Runnable{
	final PersonalView owner; 

	TipUpdateTask(final PersonalView owner) {
                this.owner = owner;
	}

	@Override
	public void run() {
		owner.forgetPassword();
	}

}
