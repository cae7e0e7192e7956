/*
 * Tests that a choice made on LanguageActivity or ThemeActivity shows on a MainActivity launched
 * afterwards. light() reads the isLightTheme attribute from that activity's resolved theme.
 */
package com.zenvania.rehberi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.zenvania.rehberi.example.activity.LanguageActivity;
import com.zenvania.rehberi.example.activity.MainActivity;
import com.zenvania.rehberi.example.activity.ThemeActivity;

import org.junit.Test;

public class SettingsTest extends AppTest {

    @Test
    public void aChosenLanguageIsTheOneTheScreensShow() {
        LanguageActivity language = launch(LanguageActivity.class, null);
        language.findViewById(R.id.ar).performClick();
        // the apply button saves the choice, then ends the process to restart the app
        language.saveLanguage(language.languageCode);

        MainActivity home = launch(MainActivity.class, null);
        assertEquals("ابحث عن أماكن", ((EditText) home.findViewById(R.id.edt_search)).getHint().toString());
        assertEquals(View.LAYOUT_DIRECTION_RTL, home.getWindow().getDecorView().getLayoutDirection());
    }

    private static boolean light(MainActivity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true);
        // With resolveRefs true the boolean attribute comes back in data, non-zero for true.
        return value.data != 0;
    }

    @Test
    public void aChosenThemeIsTheOneTheScreensStartWith() {
        ThemeActivity theme = launch(ThemeActivity.class, null);
        theme.findViewById(R.id.light).performClick();
        assertTrue(light(launch(MainActivity.class, null)));
        // Each click alone stores the theme: no apply step runs, and each MainActivity launched
        // afterwards starts with the chosen theme.
        theme.findViewById(R.id.def).performClick();
        assertFalse(light(launch(MainActivity.class, null)));
    }
}
