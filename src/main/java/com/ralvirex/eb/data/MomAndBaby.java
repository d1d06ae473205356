package com.ralvirex.eb.data;

import java.util.ArrayList;

/**
 * The mother's details with the due date as MM/dd/yyyy; DataManager.getAllBaby fills its babies.
 */
public class MomAndBaby
{

	private String momName;
	private String dueDate;
	private String partnerName;
	private String babyLastName;
	private int totalBaby;
	ArrayList<Baby> babies = new ArrayList<Baby>();

	public MomAndBaby(String momName, String dueDate, String partnerName, String babyLastName, int totalBaby)
	{
		this.momName = momName;
		this.dueDate = dueDate;
		this.partnerName = partnerName;
		this.babyLastName = babyLastName;
		this.totalBaby = totalBaby;
	}

	public String getMomName()
	{
		return momName;
	}

	public String getDueDate()
	{
		return dueDate;
	}

	public String getPartnerName()
	{
		return partnerName;
	}

	public String getBabyLastName()
	{
		return babyLastName;
	}

	public int getTotalBaby()
	{
		return totalBaby;
	}

	/**
	 * The number of stored babies, which may differ from getTotalBaby.
	 */
	public int babyCount()
	{
		return babies.size();
	}

	public Baby getBabyAtIndex(int index)
	{
		return babies.get(index);
	}
}
