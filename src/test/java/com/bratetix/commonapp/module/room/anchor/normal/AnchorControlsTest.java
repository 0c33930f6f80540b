/*
 * Flips each camera and effect control in the function grid and reads the result from the streamer
 * held by AgoraStreamerHelper, or from the tile's icon or the latest toast. Order matters. The
 * light is first tapped on the front camera, where it stays off. The camera is then flipped, and
 * only after the grid is reopened does a second light tap turn the torch on. Mirror is also tapped
 * after the flip, while the back camera is active.
 */
package com.bratetix.commonapp.module.room.anchor.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bratetix.agora.AgoraStreamerHelper;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.anchor.AnchorSteps;
import com.bratetix.commonapp.start.AppRunner;
import com.ksyun.media.streamer.kit.KSYStreamer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import server.ApiServer;

/**
 * The anchor's controls: on air, the "more" button opens the function grid; camera switch, beauty,
 * mirror, light (only on the back camera, unlocked when the grid opens again), gift effects and
 * gift sound change the streamer stand-in and the tiles' icons, and the effects say so.
 * (This flavour's grid, RoomFunctionProvider.getRoomFunctions, has no system-message or
 * leave-ranking tile.)
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorControlsTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void toggleControls() throws Exception {
        AppRunner runner = new AppRunner();
        FullScreenPushActivity push = AnchorSteps.goLive(runner, "小星星的才艺直播");
        // The same streamer the push screen drives, fetched through the helper's per-app instance.
        KSYStreamer streamer = AgoraStreamerHelper.getInstance(runner.app()).getStreamer();
        assertTrue(streamer.isFrontCamera());
        // With beauty on there is one image filter slot; turning beauty off leaves null in slot 0
        // rather than an empty list.
        assertEquals(1, streamer.getImgTexFilterMgt().getFilter().size());

        View grid = AnchorSteps.functions(runner, push);
        // On the front camera the light tap has no effect: the torch flag stays false and the tile
        // shows the off icon.
        AnchorSteps.tap(runner, grid, "闪光灯");
        assertFalse((Boolean) field(streamer, "mTorchOn"));
        assertEquals(R.drawable.function_light_off, AnchorSteps.icon(grid, "闪光灯"));
        AnchorSteps.tap(runner, grid, "翻转");
        assertFalse(streamer.isFrontCamera());
        AnchorSteps.tap(runner, grid, "美颜");
        assertNull(streamer.getImgTexFilterMgt().getFilter().get(0));
        assertEquals(R.drawable.function_beauty_off, AnchorSteps.icon(grid, "美颜"));
        AnchorSteps.tap(runner, grid, "镜像");
        assertTrue((Boolean) field(streamer, "mFrontCameraMirror"));
        assertEquals(R.drawable.function_mirror_on, AnchorSteps.icon(grid, "镜像"));
        AnchorSteps.tap(runner, grid, "动画");
        assertEquals("礼物特效已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.function_animate_no, AnchorSteps.icon(grid, "动画"));
        AnchorSteps.tap(runner, grid, "礼物音效");
        assertEquals("礼物音效已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.function_music_off, AnchorSteps.icon(grid, "礼物音效"));
        // Dismisses the grid so that the next functions call opens a new one, which is when the
        // light tile works on the back camera.
        ShadowDialog.getLatestDialog().dismiss();

        grid = AnchorSteps.functions(runner, push);
        AnchorSteps.tap(runner, grid, "闪光灯");
        assertTrue((Boolean) field(streamer, "mTorchOn"));
        assertEquals(R.drawable.function_light_on, AnchorSteps.icon(grid, "闪光灯"));
    }

    /** The streamer stand-in keeps torch and mirror to itself. */
    private static Object field(KSYStreamer streamer, String name) throws Exception {
        // getDeclaredField throws NoSuchFieldException if the name changes; setAccessible lets the
        // read work whatever the field's access modifier.
        Field f = KSYStreamer.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(streamer);
    }
}
