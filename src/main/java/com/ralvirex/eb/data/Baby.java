package com.ralvirex.eb.data;

/**
 * One expected baby as stored: first name and gender ("Unknown", "Male", "Female" or empty).
 */
public class Baby
{

	private String babyFirstName;
	private String babyGender;

	public Baby(String babyFirstName, String babyGender)
	{
		this.babyFirstName = babyFirstName;
		this.babyGender = babyGender;
	}

	public String getBabyFirstName()
	{
		return babyFirstName;
	}

	public String getBabyGender()
	{
		return babyGender;
	}
}
