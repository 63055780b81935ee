/*
 * Prints, to standard output, the result of InputValidator.isChineseLetterOrDigit for a string
 * mixing a Latin letter and a Chinese character.
 */
package cn.elvevan.moviedate;

import app.util.InputValidator;

import junit.framework.TestCase;

public class VerifyTest extends TestCase {
    
    public void verifyOutput() {
        System.out.println("verify: " + InputValidator.isChineseLetterOrDigit("a个"));
    }
}
