/*
 * Checks the drawable id table by reflection: every public field's id must have 0x7f07 as its top
 * 16 bits, and 818 fields must give 818 distinct ids, so no two fields share one.
 */
package com.app.pasture;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class DrawableTableTest {

    @Test
    public void everyIdIsAUniqueEntryOfTheDrawableType() throws Exception {
        Set<Integer> ids = new HashSet<>();
        for (Field field : R$drawable.class.getFields()) {
            int id = field.getInt(null);
            assertEquals(field.getName(), 0x7f07, id >>> 16);
            ids.add(id);
        }
        assertEquals(818, ids.size());
        assertEquals(818, R$drawable.class.getFields().length);
        // For example, 0x7f070006 >>> 16 is 0x7f07; these two pin the exact values of two named
        // entries.
        assertEquals(0x7f070006, R$drawable.abc_ab_share_pack_mtrl_alpha);
        assertEquals(0x7f070337, R$drawable.tooltip_frame_light);
    }
}
