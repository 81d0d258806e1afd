// Stand-in for the outside library io.dcloud (DCloud web-app engine): the engine core. The engine
// is not present here, so no core is ever created.
package io.dcloud.common.DHInterface;

/**
 * The web-app engine core.
 */
public interface ICore {

	/** Told when the engine core is ready, has finished starting, or stops. */
	interface ICoreStatusListener {

		void onCoreReady(ICore coreHandler);

		void onCoreInitEnd(ICore coreHandler);

		boolean onCoreStop();
	}
}
