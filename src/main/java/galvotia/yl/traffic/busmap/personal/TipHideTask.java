/*
 * Runnable that calls loadPriceInfo on the PersonalView it was given.
 */
package galvotia.yl.traffic.busmap.personal;

class TipHideTask implements Runnable
{
	final PersonalView owner;

	TipHideTask(final PersonalView owner) {
                this.owner = owner;
	}

	@Override
	public void run() {
		owner.loadPriceInfo();
	}
}
