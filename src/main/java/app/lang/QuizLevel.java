/*
 * Runs an adaptive vocabulary quiz. In-memory streak counters decide when the level moves, and the
 * level and its high mark are persisted through AppSettings. recordAnswer updates the streaks and
 * calls increaseLevel or decreaseLevel. createQuiz maps the current level to a word-frequency band
 * via getLevelConfig, asks Dictionary for choices and builds a four-option QuizItem. Higher levels
 * select lower frequency bands. The streaks live in static fields, so they reset when the process
 * restarts and are never written to the store.
 */
package app.lang;

import info.thana.thaidictquick.App;

import java.util.List;

import app.model.Choice;
import app.model.FrequencyRange;
import app.model.QuizItem;
import app.data.Dictionary;

public class QuizLevel {

	/**
	 * At most one of the two counters is nonzero, because every answer zeroes the other one.
	 */
	public static int wrongCount = 0;
	public static int correctCount = 0;

	/**
	 * Clears both streaks and sets the level, but leaves the stored maximum level unchanged.
	 */
	public static void  resetLevel(int lv) {
		wrongCount = 0;
		correctCount = 0;
		AppSettings.setLv(lv);
	}

	public static int getLevel() {
		return AppSettings.getLv();
	}

	// Five correct answers in a row raise the level, three wrong ones lower it
	public static boolean recordAnswer(boolean correct) {
		boolean changed = false;

		// For example, four correct answers followed by one wrong leave correctCount at 0 and
		// wrongCount at 1, so the level does not change. Each counter returns to 0 when it fires,
		// so another full streak is needed.
		if (correct) {
			correctCount++;
			wrongCount = 0;
			if (correctCount == 5) {
				correctCount = 0;
				increaseLevel();
				changed = true;
			}
		} else {
			wrongCount++;
			correctCount = 0;
			if (wrongCount == 3) {
				wrongCount = 0;
				decreaseLevel();
				changed = true;
			}
		}

		return changed;
	}

	/**
	 * The level has a floor of 1. The maximum is lowered by one only if it stays at least 1 and at
	 * least the new level. For example, level 5 with max 7 gives level 4 and max 6. Level 1 with
	 * max 1 gives level 1 and leaves max at 1.
	 */
	public static int decreaseLevel() {
		int l = getLevel();
		l--;
		if (l < 1) {
			l = 1;
		}
		int maxLevel = AppSettings.getMlv() - 1;
		if (maxLevel >= 1 && maxLevel >= l) {
			AppSettings.setMlv(maxLevel);
		}
		AppSettings.setLv(l);
		return l;
	}

	/**
	 * The level has no upper cap; anything past 118 reaches the default band in getLevelConfig.
	 * For example, level 7 with max 7 becomes 8 and raises the max to 8.
	 */
	public static int increaseLevel() {
		int l = getLevel();
		l++;
		AppSettings.setLv(l);
		if (l > AppSettings.getMlv()) {
			AppSettings.setMlv(l);
		}
		return l;
	}

	/**
	 * Needs at least four choices, since options come from indexes 0 to 3. The question is the
	 * word at ridx, so answerIndex gives the right option counted from 0, with option1 at index 0.
	 */
	public static QuizItem createQuiz() {

		FrequencyRange f = getLevelConfig(getLevel());
		QuizItem quizItem = new QuizItem();

		List<Choice> choices = Dictionary.queryWithRetry(f, true);
		int ridx = App.randomBetween(0, 4);
		quizItem.question = choices.get(ridx).word;
		quizItem.answerIndex = ridx;
		quizItem.option1 = choices.get(0).meaning;
		quizItem.option2 = choices.get(1).meaning;
		quizItem.option3 = choices.get(2).meaning;
		quizItem.option4 = choices.get(3).meaning;
		return quizItem;
	}

	// Upper and lower word frequency bounds for each level
	public static FrequencyRange getLevelConfig(int level) {
		FrequencyRange f = new FrequencyRange();

		switch (level) {
		case 0:
			f.upper = 3000_000;
			f.lower = 20_000;
			break;
		case 1:
			f.upper = 200_000;
			f.lower = 18_000;
			break;
		case 2:
			f.upper = 100_000;
			f.lower = 17_000;
			break;
		case 3:
			f.upper = 50_000;
			f.lower = 15_000;
			break;
		case 4:
			f.upper = 30_000;
			f.lower = 12_000;
			break;
		case 5:
			f.upper = 25_000;
			f.lower = 11_000;
			break;
		case 6:
			f.upper = 20_000;
			f.lower = 10_000;
			break;
		case 7:
			f.upper = 18_000;
			f.lower = 9_000;
			break;
		case 8:
			f.upper = 16_000;
			f.lower = 8_000;
			break;
		case 9:
			f.upper = 15_000;
			f.lower = 7_500;
			break;
		case 10:
			f.upper = 14_000;
			f.lower = 7_000;
			break;
		case 11:
			f.upper = 12_000;
			f.lower = 6_000;
			break;
		case 12:
			f.upper = 10_000;
			f.lower = 5_000;
			break;
		case 13:
			f.upper = 8_000;
			f.lower = 4_000;
			break;
		case 14:
			f.upper = 7_000;
			f.lower = 3_500;
			break;
		case 15:
			f.upper = 6_000;
			f.lower = 3_000;
			break;
		case 16:
			f.upper = 5_000;
			f.lower = 2_500;
			break;
		case 17:
			f.upper = 4_800;
			f.lower = 2_400;
			break;
		case 18:
			f.upper = 4_500;
			f.lower = 2_250;
			break;
		case 19:
			f.upper = 4_200;
			f.lower = 2_100;
			break;
		case 20:
			f.upper = 4_000;
			f.lower = 2_000;
			break;
		case 21:
			f.upper = 3_600;
			f.lower = 1_800;
			break;
		case 22:
			f.upper = 3_500;
			f.lower = 1_750;
			break;
		case 23:
			f.upper = 3_000;
			f.lower = 1_500;
			break;
		case 24:
			f.upper = 2_500;
			f.lower = 1_250;
			break;
		case 25:
			f.upper = 2_000;
			f.lower = 1_000;
			break;
		case 26:
			f.upper = 1_600;
			f.lower = 800;
			break;
		case 27:
			f.upper = 1_500;
			f.lower = 750;
			break;
		case 28:
			f.upper = 1_200;
			f.lower = 600;
			break;
		case 29:
			f.upper = 1_000;
			f.lower = 500;
			break;
		case 30:
			f.upper = 800;
			f.lower = 400;
			break;
		case 31:
			f.upper = 700;
			f.lower = 350;
			break;
		case 32:
			f.upper = 600;
			f.lower = 300;
			break;
		case 33:
			f.upper = 500;
			f.lower = 250;
			break;
		case 34:
			f.upper = 480;
			f.lower = 240;
			break;
		case 35:
			f.upper = 400;
			f.lower = 200;
			break;
		case 36:
			f.upper = 380;
			f.lower = 190;
			break;
		case 37:
			f.upper = 360;
			f.lower = 180;
			break;
		case 38:
			f.upper = 350;
			f.lower = 175;
			break;
		case 39:
			f.upper = 320;
			f.lower = 160;
			break;
		case 40:
			f.upper = 300;
			f.lower = 150;
			break;
		case 41:
			f.upper = 250;
			f.lower = 125;
			break;
		case 42:
			f.upper = 200;
			f.lower = 100;
			break;
		case 43:
			f.upper = 190;
			f.lower = 90;
			break;
		case 44:
			f.upper = 180;
			f.lower = 80;
			break;
		case 45:
			f.upper = 175;
			f.lower = 75;
			break;
		case 46:
			f.upper = 150;
			f.lower = 70;
			break;
		case 47:
			f.upper = 140;
			f.lower = 60;
			break;
		case 48:
			f.upper = 130;
			f.lower = 55;
			break;
		case 49:
			f.upper = 120;
			f.lower = 50;
			break;
		case 50:
			f.upper = 100;
			f.lower = 50;
			break;
		case 51:
			f.upper = 100;
			f.lower = 45;
			break;
		case 52:
			f.upper = 100;
			f.lower = 40;
			break;
		case 53:
			f.upper = 100;
			f.lower = 35;
			break;
		case 54:
			f.upper = 90;
			f.lower = 30;
			break;
		case 55:
			f.upper = 85;
			f.lower = 30;
			break;
		case 56:
			f.upper = 80;
			f.lower = 25;
			break;
		case 57:
			f.upper = 75;
			f.lower = 25;
			break;
		case 58:
			f.upper = 70;
			f.lower = 20;
			break;
		case 59:
			f.upper = 65;
			f.lower = 20;
			break;
		case 60:
			f.upper = 60;
			f.lower = 20;
			break;
		case 61:
			f.upper = 55;
			f.lower = 20;
			break;
		case 62:
			f.upper = 50;
			f.lower = 20;
			break;
		case 63:
			f.upper = 50;
			f.lower = 15;
			break;
		case 64:
			f.upper = 48;
			f.lower = 15;
			break;
		case 65:
			f.upper = 45;
			f.lower = 15;
			break;
		case 66:
			f.upper = 42;
			f.lower = 14;
			break;
		case 67:
			f.upper = 40;
			f.lower = 13;
			break;
		case 68:
			f.upper = 38;
			f.lower = 13;
			break;
		case 69:
			f.upper = 36;
			f.lower = 12;
			break;
		case 70:
			f.upper = 35;
			f.lower = 12;
			break;
		case 71:
			f.upper = 33;
			f.lower = 11;
			break;
		case 72:
			f.upper = 32;
			f.lower = 10;
			break;
		case 73:
			f.upper = 30;
			f.lower = 10;
			break;
		case 74:
			f.upper = 25;
			f.lower = 10;
			break;
		case 75:
			f.upper = 24;
			f.lower = 10;
			break;
		case 76:
			f.upper = 20;
			f.lower = 10;
			break;
		case 77:
			f.upper = 16;
			f.lower = 9;
			break;
		case 78:
			f.upper = 15;
			f.lower = 9;
			break;
		case 79:
			f.upper = 15;
			f.lower = 8;
			break;
		case 80:
			f.upper = 12;
			f.lower = 8;
			break;
		case 81:
			f.upper = 11;
			f.lower = 8;
			break;
		case 82:
			f.upper = 11;
			f.lower = 7;
			break;
		case 83:
			f.upper = 10;
			f.lower = 7;
			break;
		case 84:
			f.upper = 10;
			f.lower = 6;
			break;
		case 85:
			f.upper = 9;
			f.lower = 6;
			break;
		case 86:
			f.upper = 9;
			f.lower = 5;
			break;
		case 87:
			f.upper = 8;
			f.lower = 5;
			break;
		case 88:
			f.upper = 8;
			f.lower = 4;
			break;
		// From here on, several levels share one band, so moving between them leaves the range
		// unchanged.
		case 89:
		case 90:
			f.upper = 7;
			f.lower = 4;
			break;
		case 91:
		case 92:
			f.upper = 7;
			f.lower = 3;
			break;
		case 93:
			f.upper = 6;
			f.lower = 3;
			break;
		case 94:
		case 95:
			f.upper = 6;
			f.lower = 2;
			break;
		case 96:
		case 97:
			f.upper = 5;
			f.lower = 2;
			break;
		case 98:
		case 99:
		case 100:
			f.upper = 5;
			f.lower = 1;
			break;
		case 101:
		case 102:
		case 103:
			f.upper = 4;
			f.lower = 1;
			break;
		case 104:
		case 105:
		case 106:
		case 107:
		case 108:
			f.upper = 3;
			f.lower = 1;
			break;
		case 109:
		case 110:
		case 111:
		case 112:
		case 113:
			f.upper = 2;
			f.lower = 1;
			break;
		case 114:
		case 115:
		case 116:
		case 117:
		case 118:
			f.upper = 2;
			f.lower = 0;
			break;
		// Catches negative levels and anything above 118.
		default:
			f.upper = 1;
			f.lower = 0;
			break;
		}
		return f;
	}

}
