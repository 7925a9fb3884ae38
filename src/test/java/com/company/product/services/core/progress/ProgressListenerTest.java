/*
 * Checks how ProgressListener maps child spans onto the root writer's scale, converts between
 * 0..100 and 0..10000 precision, keeps bumps inside a span, feeds a partial writer, skips repeats
 * on request and spreads a stop.
 */
package com.company.product.services.core.progress;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProgressListenerTest {

	@Nested
	class ReportProgress {

		@Test
		void childSpanReachesRootWriter() {
			List<Integer> root = new ArrayList<>();
			List<Integer> own = new ArrayList<>();
			ProgressListener listener = ProgressListener.create(root::add);
			// Half of the 20..60 span lands on the root as 20 + 0.5 * 40 = 40.
			listener.withSpan(20, 60).report(50);
			// This child also has its own writer; reporting 100 reaches the span end, so both
			// writers record 100.
			listener.withSpan(60, 100, own::add, false).report(100);
			assertEquals(List.of(40, 100), root);
			assertEquals(List.of(100), own);
		}

		@Test
		void scalesBetweenNormalAndHighPrecision() {
			List<Integer> high = new ArrayList<>();
			// A normal child of a high-precision root: 50 of 100 becomes 5000 of 10000.
			ProgressListener.createHighPrecision(0, 10000, high::add).withSpan(0, 100, false).report(50);
			assertEquals(List.of(5000), high);

			List<Integer> normal = new ArrayList<>();
			// The child reports in hundredths, so 4550 is 45.5 percent, which the normal root
			// writes as 45.
			ProgressListener.create(normal::add).withSpan(0, 10000, true).report(4550);
			assertEquals(List.of(45), normal);
		}

		@Test
		void smallBumpsStayInsideTheSpan() {
			List<Integer> root = new ArrayList<>();
			ProgressListener child = ProgressListener.create(root::add).withSpan(20, 60);
			// A hundred bumps push past the span, yet progress ends at its upper bound, 60.
			for (int i = 0; i < 100; i++) child.bump(1);
			assertEquals(60, child.getCurrentProgress());
			assertEquals(60, root.get(root.size() - 1));
		}

		@Test
		void partialProgressLeavesOutSpanStart() {
			List<Integer> full = new ArrayList<>();
			List<Integer> partial = new ArrayList<>();
			ProgressListener listener = ProgressListener.createHighPrecisionWithPartialProgress(2000, 6000, full::add, partial::add);
			// 5000 of 10000 is half of 2000..6000, so the full writer gets 4000 and the partial
			// one 4000 - 2000 = 2000.
			listener.report(5000);
			// Local 5000 + 10 maps to 2000 + 5010 * 0.4 = 4004; the partial writer is not called
			// again.
			listener.bump(10);
			assertEquals(List.of(4000, 4004), full);
			assertEquals(List.of(2000), partial);
		}

		@Test
		void skipsUnchangedProgressOnlyWhenAsked() {
			List<Integer> written = new ArrayList<>();
			ProgressListener listener = ProgressListener.create(0, 100, written::add);
			listener.report(10);
			listener.report(10);
			listener.setSkipUnchangedProgress(true);
			// With skipping on, this first 10 is still written and only the repeat below is
			// dropped.
			listener.report(10);
			listener.report(10);
			listener.bump(5);
			assertEquals(List.of(10, 10, 10, 15), written);
			assertEquals(15, listener.getCurrentProgress());
		}
	}

	@Nested
	class Stop {

		@Test
		void stopReachesChildrenAndCallbacks() throws ExecutionStoppedException {
			ProgressListener root = ProgressListener.create(null);
			ProgressListener child = root.withSpan(0, 50);
			List<Object> reasons = new ArrayList<>();
			child.addCallback(r -> reasons.add(r.length > 0 ? r[0] : "none"));
			child.assertNotStopped();

			root.stop("cancelled");
			assertTrue(child.isStopped());
			assertEquals("cancelled", child.getFirstStoppedReason());
			assertThrows(ExecutionStoppedException.class, child::assertNotStopped);

			// Added after the stop, this callback still runs, with no reasons, so the list ends
			// with none.
			child.addCallback(r -> reasons.add(r.length > 0 ? r[0] : "none"));
			// Children created after the stop start out stopped.
			assertTrue(root.withSpan(50, 100).isStopped());
			assertEquals(List.of("cancelled", "none"), reasons);
		}

		@Test
		void parentStopListenerIsConsulted() {
			ProgressListener outside = ProgressListener.create(null);
			ProgressListener listener = ProgressListener.create(null).setParentStopListener(outside);
			assertFalse(listener.isStopped());
			assertNull(listener.getFirstStoppedReason());
			outside.stop();
			assertTrue(listener.isStopped());
			assertThrows(ExecutionStoppedException.class, listener::assertNotStopped);
		}
	}
}
