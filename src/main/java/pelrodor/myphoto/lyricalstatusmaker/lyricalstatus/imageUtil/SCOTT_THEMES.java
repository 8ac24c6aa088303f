package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.imageUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Named sets of transition effects; a video's transitions cycle through its theme's list.
 */
public enum SCOTT_THEMES {
    Jalousie_LR(SCOTT_FinalMaskBitmap3D.EFFECT.Jalousie_LR);

    final SCOTT_FinalMaskBitmap3D.EFFECT[] effects;

    SCOTT_THEMES(SCOTT_FinalMaskBitmap3D.EFFECT... effects) {
        this.effects = effects;
    }

    public ArrayList<SCOTT_FinalMaskBitmap3D.EFFECT> getTheme() {
        return new ArrayList<>(Arrays.asList(effects));
    }
}
