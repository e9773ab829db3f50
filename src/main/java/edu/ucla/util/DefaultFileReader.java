/*
 * Sets up a StreamTokenizer: Java-style comments are skipped, commas separate tokens the way
 * whitespace does, and brackets, braces, operator symbols and digits all become part of word
 * tokens.
 */
package edu.ucla.util;

import java.io.StreamTokenizer;

public class DefaultFileReader {
    protected static void initializeStreamTokenizer(StreamTokenizer stk) {
        stk.slashSlashComments(true);
        stk.slashStarComments(true);
        stk.ordinaryChar(',');
        // Because the comma is treated as whitespace, it is never returned as a token itself.
        stk.whitespaceChars(',', ',');

        stk.ordinaryChars('[', '[');
        stk.wordChars('[', '[');
        stk.ordinaryChars(']', ']');
        stk.wordChars(']', ']');
        stk.wordChars('|', '|');
        stk.wordChars('+', '+');

        // the following characters, digits included, become word characters
        stk.ordinaryChar('='); stk.wordChars('=', '=');
        // ordinaryChar first clears the numeric flag that StreamTokenizer gives to '-', '.' and
        // the digits by default. wordChars only adds the word flag, so without this step numbers
        // would still come back as TT_NUMBER. With it, a token such as 3.5 arrives as a word in
        // sval.
        stk.ordinaryChar('-'); stk.wordChars('-', '-');
        stk.ordinaryChar('.'); stk.wordChars('.', '.');
        stk.ordinaryChar('>'); stk.wordChars('>', '>');
        stk.ordinaryChar('<'); stk.wordChars('<', '<');
        stk.ordinaryChar('_'); stk.wordChars('_', '_');
        stk.ordinaryChar('#'); stk.wordChars('#', '#');
        stk.ordinaryChar('$'); stk.wordChars('$', '$');
        stk.ordinaryChar('0'); stk.wordChars('0', '0');
        stk.ordinaryChar('1'); stk.wordChars('1', '1');
        stk.ordinaryChar('2'); stk.wordChars('2', '2');
        stk.ordinaryChar('3'); stk.wordChars('3', '3');
        stk.ordinaryChar('4'); stk.wordChars('4', '4');
        stk.ordinaryChar('5'); stk.wordChars('5', '5');
        stk.ordinaryChar('6'); stk.wordChars('6', '6');
        stk.ordinaryChar('7'); stk.wordChars('7', '7');
        stk.ordinaryChar('8'); stk.wordChars('8', '8');
        stk.ordinaryChar('9'); stk.wordChars('9', '9');
        stk.ordinaryChar('{'); stk.wordChars('{', '{');
        stk.ordinaryChar('}'); stk.wordChars('}', '}');
    }
}
