/*
 * Loads a config with one plan of four buttons and sets the screen size. It then builds the frame
 * and reads it back field by field: a header with height and width, a payload length, the two
 * entries kept, and a 16-bit checksum at the end.
 */
package com.zenverex.sdk.protocol.frame;

import static org.junit.Assert.assertEquals;

import com.zenverex.sdk.config.JSONConfigUtil;
import com.zenverex.sdk.util.ButtonConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The config frame built from the loaded config: header, the entries kept, checksum.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameBuilderTest {

    /**
     * A little-endian 16-bit read. Bytes 0x38 then 0x04 give 0x0438, which is 1080.
     */
    private static int u16(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
    }

    @Test
    public void frameCarriesTheScreenTheKeptButtonsAndAChecksum() {
        JSONConfigUtil.getInstance().parseConfig("{\"plans\":[{\"switchComboCode\":\"12\",\"enableFuzzyClick\":true,\"btns\":["
                + "{\"code\":\"5\",\"row_x\":300,\"row_y\":200,\"r\":60,\"m\":0},"
                + "{\"code\":\"7\",\"row_x\":400,\"row_y\":200,\"r\":-1,\"m\":0},"
                + "{\"code\":\"7_5\",\"isMix\":true,\"r\":0,\"m\":0},"
                + "{\"code\":\"6_4\",\"isMix\":true,\"row_x\":500,\"row_y\":100,\"r\":40,\"m\":0}]}]}");
        // The screen size lives in static fields of ButtonConfigManager and is set before the
        // frame is built.
        ButtonConfigManager.screenWidth = 2400;
        ButtonConfigManager.screenHeight = 1080;

        byte[] frame = new FrameBuilder(RuntimeEnvironment.getApplication()).toBytes();

        assertEquals(1, frame[0]);
        assertEquals(0x02 | 1, u16(frame, 1));
        assertEquals(1080, u16(frame, 4));
        assertEquals(2400, u16(frame, 6));
        assertEquals(0, frame[8]);
        // The payload length leaves out the 11-byte header and the 2-byte checksum.
        assertEquals(frame.length - 13, u16(frame, 9));
        // BTN_A alone, then the A-less mix of Y and X; B (r -1) and the mix with r 0 are left out
        assertEquals((byte) 0xB4, frame[11]);
        assertEquals(0, frame[12]);
        // Each entry is 4 bytes plus the length held in its fourth byte, so the second entry
        // starts at 11 + 4 + frame[14].
        int second = 11 + 4 + frame[14];
        assertEquals((byte) 0xB8, frame[second]);
        assertEquals((byte) 0xB7, frame[second + 1]);
        // The second entry ends right before the checksum, so exactly two entries were kept.
        assertEquals(frame.length - 2, second + 4 + frame[second + 3]);
        int sum = 0;
        for (int i = 0; i < frame.length - 2; i++) {
            sum += frame[i] & 0xFF;
        }
        // The checksum is the sum of all earlier bytes read as unsigned, cut to 16 bits. A sum of
        // 70000 would be stored as 4464.
        assertEquals(sum & 0xFFFF, u16(frame, frame.length - 2));
    }
}
