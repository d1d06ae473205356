package com.ralvirex.eb.data;

/**
 * One week of the pregnancy, 1 to 40: its tip and question, and the parent's stored answer and
 * photo. In the texts {baby}, {is}, {has} and {his} are filled for the number of babies and,
 * for a single baby, the gender.
 */
public class Week
{

	private int weekNumber;
	private String tip;
	private String question;
	private String answer;
	private int answerType;
	private int answerId;
	private String photoUrl;

	public Week(int weekNumber, String tip, String question, String answer, int answerType, int answerId, String photoUrl)
	{
		this.weekNumber = weekNumber;
		this.tip = tip;
		this.question = question;
		this.answer = answer;
		this.answerType = answerType;
		this.answerId = answerId;
		this.photoUrl = photoUrl;
	}

	public int getWeekNumber()
	{
		return weekNumber;
	}

	public String getTip(int babyCount, String gender)
	{
		return fill(tip, babyCount, gender);
	}

	public String getQuestion(int babyCount)
	{
		return fill(question, babyCount, "");
	}

	public String getAnswer(int babyCount)
	{
		return answer;
	}

	/**
	 * 0 for a text answer.
	 */
	public int getAnswerType()
	{
		return answerType;
	}

	public int getAnswerId()
	{
		return answerId;
	}

	/**
	 * The week's photo file, or null when there is none.
	 */
	public String getPhotoUrl()
	{
		return photoUrl;
	}

	private static String fill(String text, int babyCount, String gender)
	{
		boolean many = babyCount > 1;
		boolean boy = !many && "Male".equals(gender);
		boolean girl = !many && "Female".equals(gender);
		return text.replace("{baby}", many ? "babies" : boy ? "baby boy" : girl ? "baby girl" : "baby")
				.replace("{is}", many ? "are" : "is")
				.replace("{has}", many ? "have" : "has")
				.replace("{his}", many ? "their" : boy ? "his" : girl ? "her" : "its");
	}
}
