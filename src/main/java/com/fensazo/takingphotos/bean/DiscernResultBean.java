/*
 * Holds a parsed recognition answer: the count as sent and the list of line entries. toString of
 * the outer bean nests each entry's own toString, which is just its text.
 */
package com.fensazo.takingphotos.bean;

import java.util.List;

/** General text recognition answer: one entry per recognised line. */
public class DiscernResultBean {
    private int words_result_num;
    private List<WordsResultBean> words_result;

    public List<WordsResultBean> getWords_result() {
        return words_result;
    }

    @Override
    public String toString() {
        return "DiscernResultBean{words_result_num=" + words_result_num + ", words_result=" + words_result + '}';
    }

    public static class WordsResultBean {
        private String words;

        public String getWords() {
            return words;
        }

        @Override
        public String toString() {
            // The entry prints as its bare text, null if the key was missing, so a list prints
            // like [first line, second line].
            return words;
        }
    }
}
