/*
 * Lazily created shared instance holding one Random, used both for bounded random integers and for
 * nicknames joined from an adjective and a noun.
 */
package com.vellatec.videowatermark.common;

import java.util.Random;

/**
 * 随机数与随机昵称
 */
public class NameData {
    private static NameData instance;

    private final Random random = new Random();

    private static final String[] FIRST_NAMES = {"快乐的", "安静的", "勇敢的", "可爱的", "认真的", "阳光的",
            "温柔的", "机智的", "淡定的", "爱笑的", "追梦的", "倔强的"};
    private static final String[] LAST_NAMES = {"小猫", "熊猫", "海豚", "松鼠", "白兔", "柠檬",
            "橘子", "星星", "云朵", "鲸鱼", "向日葵", "咖啡"};

    private NameData() {
    }

    /**
     * Synchronized so two first callers cannot each create an instance.
     */
    public static synchronized NameData getInstance() {
        if (instance == null) {
            instance = new NameData();
        }
        return instance;
    }

    /**
     * 返回 [0, bound) 的随机数
     */
    public int getRandomNumber(int bound) {
        // bound must be positive; Random.nextInt throws IllegalArgumentException otherwise.
        return random.nextInt(bound);
    }

    /**
     * 随机中文昵称，如“快乐的熊猫”
     */
    public String getRandomName() {
        // Twelve adjectives times twelve nouns gives 144 possible names, and repeats are possible.
        return FIRST_NAMES[getRandomNumber(FIRST_NAMES.length)] + LAST_NAMES[getRandomNumber(LAST_NAMES.length)];
    }
}
