/*
 * Value holder for one link entry: an id, an image resource id, display text, a JSP page name and
 * a table string, all set in the constructor and read through getters.
 */
package cn.selmefen.lift.fragment;

/**
 * 链接元件
 */
public class LinkItemConfig 
{
	// id
	private int id;
	// 图片资源文件
	private int imageResource;
	// text
	private String text;
	// jsp地址
	private String jspName;
	// 分发屏幕
	private String table;
	
	/**
	 * Stores all five values as given, with no checks.
	 */
	public LinkItemConfig(int id, int imageResource, String text, String jspName, String table) 
	{
		this.id = id;
		this.imageResource = imageResource;
		this.text = text;
		this.jspName = jspName;
		this.table = table;
	}

	public int getId() 
	{
		return id;
	}

	public int getImageResource() 
	{
		return imageResource;
	}

	public String getText() 
	{
		return text;
	}

	public String getJspName() 
	{
		return jspName;
	}

	public String getTable() 
	{
		return table;
	}
	
}
