/*
 * Runnable that calls loadAvatar on the PersonalView it was given.
 */
package galvotia.yl.traffic.busmap.personal;

class TipLoadTask implements Runnable{
	final PersonalView owner;

	TipLoadTask(final PersonalView owner) {
                this.owner = owner;
	}

	@Override
	public void run() {
		owner.loadAvatar();
	}

}
