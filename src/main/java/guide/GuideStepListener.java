package guide;

/**
 * Told by a guide page when the user goes on to the next step.
 */
public interface GuideStepListener {
	/**
	 * Called on every next click, so several clicks call it several times.
	 */
	void onNextStep();
}
