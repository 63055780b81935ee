package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextUtil2Test {

    @Test
    public void validationRules() {
        assertTrue(TextUtil2.isValidPhone("13800138000"));
        assertFalse(TextUtil2.isValidPhone("1380013800"));
        assertFalse(TextUtil2.isValidPhone("23800138000"));

        assertTrue(TextUtil2.isValidPassword("abc123"));
        assertFalse(TextUtil2.isValidPassword("abc12"));
        assertFalse(TextUtil2.isValidPassword("abc 123"));

        assertTrue(TextUtil2.isAlphanumeric("Ab9"));
        assertFalse(TextUtil2.isAlphanumeric("a-b"));

        assertTrue(TextUtil2.isChineseLetterOrDigit("a个9"));
        assertFalse(TextUtil2.isChineseLetterOrDigit("a!"));

        assertTrue(TextUtil2.isValidTagAndAlias("MDU_12"));
        assertTrue(TextUtil2.isValidTagAndAlias("北京"));
        assertFalse(TextUtil2.isValidTagAndAlias("a b"));
    }
}
