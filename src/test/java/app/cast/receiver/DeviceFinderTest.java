/*
 * Checks that a code built from an address yields candidate URLs in a fixed order, and that a code
 * with 'o' typed for '0' still yields the right address.
 */
package app.cast.receiver;

import static org.junit.Assert.assertEquals;

import app.ui.MainViewModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The code rule, without network: a code gives its address raw and in each private range. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFinderTest {
    @Test
    public void aCodeGivesItsAddressInEachPrivateRangeAndItsLookAlikes() {
        DeviceFinder finder = new MainViewModel(RuntimeEnvironment.getApplication());
        String code = NetworkHelper.INSTANCE.encodeAddress("10.77.0.2");
        ArrayList<String> candidates = new ArrayList<>();
        finder.addBase36Candidate(finder.getPort(), code, candidates);
        // assertEquals on lists also checks order, so the raw address must be third, between the
        // other ranges. getPort gives 30001 here.
        assertEquals(Arrays.asList("http://0.77.0.2:30001", "http://192.245.0.2:30001", "http://10.77.0.2:30001", "http://172.93.0.2:30001"), candidates);

        // The letter o typed for the digit 0 still finds it.
        candidates.clear();
        finder.addCharSwapCandidate(code.replace('0', 'o'), 30035, candidates, 'o', '0');
        // Index 2 is the same third slot, now with the port passed in directly.
        assertEquals("http://10.77.0.2:30035", candidates.get(2));
    }
}
