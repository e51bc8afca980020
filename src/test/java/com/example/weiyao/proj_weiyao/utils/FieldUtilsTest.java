/*
 * Checks that FieldUtils.setValueToFiled turns a text value into the type of a reflected field and
 * stores it on an object, and that getValueFromField can read those fields back. Row holds one
 * field per type under test, and the set helper looks a field up by name before passing it to
 * FieldUtils with the text. One test fills every supported type and compares the results. The
 * other test shows which types are left untouched, which text ends as false or null, and which
 * input has to throw.
 */
package com.example.weiyao.proj_weiyao.utils;

import org.junit.Test;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class FieldUtilsTest {

    static class Row {
        int i; Integer bigI; String s; long l; Long bigL; float f; Float bigF; short sh; Short bigSh;
        double d; Double bigD; char c; Date date; Boolean flag;
        boolean plainFlag; Character bigC; List<String> list;
    }

    private static void set(Row row, String field, String value) throws Exception {
        Field f = Row.class.getDeclaredField(field);
        FieldUtils.setValueToFiled(f, row, value);
    }

    /** Each type the text is converted to, a Date among them. */
    @Test
    public void textIsConvertedToEachFieldType() throws Exception {
        Row row = new Row();
        // Each pair is a field name and the text given to it. "9000000000" is above the int range
        // and fits only because l is a long. The two-character "药品" checks that a char field keeps
        // just its first character, which is why the expected text shows "药".
        String[][] values = {{"i", "7"}, {"bigI", "-8"}, {"s", "阿莫西林"}, {"l", "9000000000"}, {"bigL", "10"},
                {"f", "1.5"}, {"bigF", "2.5"}, {"sh", "12"}, {"bigSh", "13"}, {"d", "3.25"}, {"bigD", "4.75"},
                {"c", "药品"}, {"date", "2000-01-31 08:05:00"}, {"flag", "TRUE"}};
        for (String[] v : values) {
            set(row, v[0], v[1]);
        }
        assertEquals("7 -8 阿莫西林 9000000000 10 1.5 2.5 12 13 3.25 4.75 药 true",
                row.i + " " + row.bigI + " " + row.s + " " + row.l + " " + row.bigL + " " + row.f + " " + row.bigF
                        + " " + row.sh + " " + row.bigSh + " " + row.d + " " + row.bigD + " " + row.c + " " + row.flag);
        assertEquals("2000-01-31 08:05:00", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(row.date));
        for (String[] v : values) {   // and each is read back, the wrapper types among them
            // The values read back are not compared; the loop only shows that reading each field,
            // wrappers included, does not throw.
            FieldUtils.getValueFromField(Row.class.getDeclaredField(v[0]), row);
        }
    }

    @Test
    public void otherTypesAreSkippedAndBadTextIsRefused() throws Exception {
        Row row = new Row();
        set(row, "plainFlag", "true");
        set(row, "bigC", "x");
        set(row, "list", "[a]");
        set(row, "flag", "yes");
        set(row, "date", "31.01.2000");
        // The primitive boolean, the Character and the List keep their defaults, so text for those
        // types is ignored rather than refused. "yes" ends as Boolean.FALSE. A date that is not in
        // yyyy-MM-dd HH:mm:ss form leaves the field null.
        assertFalse(row.plainFlag);
        assertNull(row.bigC);
        assertNull(row.list);
        assertEquals(Boolean.FALSE, row.flag);
        assertNull(row.date);
        // Non-numeric text for an int, null for a Long and an empty string for a char must each
        // throw one of the two caught exceptions. fail runs only when the call returned normally,
        // and its AssertionError is not caught here.
        String[][] refused = {{"i", "abc"}, {"bigL", null}, {"c", ""}};
        for (String[] v : refused) {
            try {
                set(row, v[0], v[1]);
                fail(v[0] + " accepted " + v[1]);
            } catch (NumberFormatException | StringIndexOutOfBoundsException expected) {
                // refused as documented
            }
        }
    }
}
