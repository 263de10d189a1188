package app.model;

/**
 * One question: an "English is fun" record (id, question, answer) or a vocabulary quiz item
 * (question word, four options and the index of the right one).
 */
public class QuizItem {
    public int id;
    public String question;
    public String answer;
    public String hint;
    /**
     * answerIndex names which of option1 to option4 is the right answer.
     */
    public int answerIndex;
    public String option1, option2, option3, option4;
}
