/*
 * Declares two listener contracts, one with a single event and one with two, plus two dispatcher
 * actions that invoke onFirst or onSecond on each two-step listener they are given.
 */
package unnamed;

public final class CallbackContracts {

	public interface OneStepCallback {

		void onEvent();
	}

	public interface TwoStepCallback {

		void onFirst();

		void onSecond();
	}

	public static final class FirstStepHandler implements ListenerDispatcher.Action<TwoStepCallback> {

		@Override
		public void apply(TwoStepCallback listener) {
			listener.onFirst();
		}
	}

	public static final class SecondStepHandler implements ListenerDispatcher.Action<TwoStepCallback> {

		@Override
		public void apply(TwoStepCallback listener) {
			listener.onSecond();
		}
	}
}
