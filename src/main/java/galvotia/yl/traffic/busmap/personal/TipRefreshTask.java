/*
 * Runnable that calls checkIn on the PersonalView it was given.
 */
package galvotia.yl.traffic.busmap.personal;

class TipRefreshTask implements Runnable{
	final PersonalView owner;

	TipRefreshTask(final PersonalView owner)
	{
                this.owner = owner;
	}

	@Override
	public void run() {
		owner.checkIn();
	}

}
