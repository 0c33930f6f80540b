/*
 * Empties both temp folders, writes one 3072-byte file and checks the clear-cache screen's temp
 * label before and after tapping the temp row. 3072 bytes shows as 3.00K, that is 3072 / 1024 = 3
 * with two decimals, and an emptied folder shows 0.00K. The file must also be gone after the tap.
 */
package com.bratetix.commonapp.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.commonbase.config.PathConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import lib.util.FileUtil;

/** Clear cache (from settings) shows the size of the temp folders and empties them on a tap. */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void sizesAndClearsTempFolder() throws IOException {
        AppRunner runner = new AppRunner();
        SettingActivity setting = SettingSteps.openSetting(runner);
        // Both folders are emptied first so the label counts only the file written here; leftovers
        // from earlier tests would change it.
        FileUtil.deleteFiles(PathConfig.TEMP_DIR);
        FileUtil.deleteFiles(PathConfig.ROOM_TEMP_DIR);
        File file = new File(PathConfig.TEMP_DIR, "part.tmp");
        // mkdirs makes sure the folder exists before the file is written into it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[3072]);
        }

        setting.findViewById(R.id.clearcacheLL).performClick();
        ClearCacheActivity clear = runner.follow(ClearCacheActivity.class, 5000);
        // The size is read after a 1 s settle, giving the screen time to fill its label.
        runner.settle(1000);
        TextView temp = clear.findViewById(R.id.tv_temp);
        assertEquals("3.00K", temp.getText().toString());

        clear.findViewById(R.id.tempLL).performClick();
        runner.settle(1000);
        assertEquals("0.00K", temp.getText().toString());
        assertFalse(file.exists());
    }
}
