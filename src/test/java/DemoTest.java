/*
 * Runs the trial mode in test-name order, starting from the main menu. The tests cover the buy
 * item's offer text and upsell, a demo play that stops at the time limit and shows the trial-over
 * text, the same after a restart with the trial used up, and then Demo's rules called directly on
 * the game's lock. The stored play time carries from one test to the next: b saves a time just
 * short of the limit and plays up to it, so c restarts with the trial used up.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The trial (Glu-Demo-Enabled): the jobs through the game in order, then the rules. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DemoTest extends Harness {

    @BeforeClass
    public static void startDemo() throws Exception {
        startToMainMenu(false, "Glu-Demo-Enabled: true");
    }

    /** The game state a restart rebuilds: settings, then loadState reads the stored trial time. */
    private static void restart() {
        // Takes the game's lock so the game loop can't run between the two calls.
        synchronized (GameEngine.midlet) {
            Demo.initialize();
            GameEngine.loadState();
        }
    }

    @Test
    public void a_buyFromTheMainMenuShowsTheOfferThenTheUpsell() throws Exception {
        choose(570360546);
        waitFor(33);
        assertEquals(Demo.detailText + "\n\n" + Demo.offerText, shownText());
        fire();
        waitFor(36);
        press(RIGHT_SOFT);
        waitFor(33);
        press(RIGHT_SOFT);
        waitFor(18);
    }

    @Test
    public void b_playDemoShowsTheIntroThenPlaysUntilTheLimitAndShowsTrialOver() throws Exception {
        synchronized (GameEngine.midlet) {
            // Stores a time 1500 short of the limit, so the demo's play reaches the limit soon
            // after it starts.
            Demo.save(Demo.LIMIT - 1500);
        }
        restart();
        choose(570360558);
        waitFor(40);
        assertEquals(Demo.headerText + "\n\n" + Demo.promptText, shownText());
        fire();
        // Waits until the demo has started and a level state (100 or more) runs, then checks that
        // time is still left before the limit ends it.
        waitUntil(() -> Demo.started && ScreenController.currentState >= 100);
        assertTrue(Demo.used < Demo.LIMIT);
        waitFor(34);
        assertEquals(Demo.offerText + "\n\n" + Demo.footerText, shownText());
        press(RIGHT_SOFT);
        waitFor(18);
    }

    @Test
    public void c_afterARestartPlayDemoWithTheTrialUsedUpGoesToTrialOverAndBuyOpensTheUpsell() throws Exception {
        restart();
        assertTrue(Demo.used >= Demo.LIMIT);
        choose(570360558);
        waitFor(34);
        fire();
        waitFor(36);
        press(RIGHT_SOFT);
        waitFor(34);
        press(RIGHT_SOFT);
        waitFor(18);
    }

    @Test
    public void d_theLevelEndsWhenThePlayTimeReachesTheLimit() {
        synchronized (GameEngine.midlet) {
            int state = ScreenController.currentState;
            ScreenController.currentState = 101;
            Demo.started = true;
            Demo.used = Demo.LIMIT - 2;
            // With used at LIMIT - 2, the first update(1) brings it to LIMIT - 1 and is expected
            // to return 0. The second reaches LIMIT and is expected to return 102. currentState is
            // set to 101 first and put back afterwards.
            int before = Demo.update(1), at = Demo.update(1);
            ScreenController.currentState = state;
            assertEquals(0, before);
            assertEquals(102, at);
        }
    }

    @Test
    public void e_theStoredTimeIsReadBack() {
        synchronized (GameEngine.midlet) {
            Demo.save(98765);
            Demo.initialize();
            Demo.onStateLoaded();
            assertEquals(98765, Demo.used);
        }
    }

    @Test
    public void f_playIsRefusedWhenTheTrialIsUsedUp() {
        synchronized (GameEngine.midlet) {
            Demo.used = Demo.LIMIT - 1;
            // A change to state 28 passes (0) while any trial time is left; once used reaches
            // LIMIT, it is sent to 34 instead.
            assertEquals(0, Demo.onStateChange(28));
            Demo.used = Demo.LIMIT;
            assertEquals(34, Demo.onStateChange(28));
        }
    }
}
