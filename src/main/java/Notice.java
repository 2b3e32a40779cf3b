/**
 * Holds a title with either a numeric code or a body text.
 *
 */
public final class Notice
{
    private int code = 0;
    private String title = new String();
    private String body = new String();

	public Notice()
	{
		title = "";
		code = 0;
	}
	
	public Notice(String t, int i)
	{
		title = t;
		code = i;
	}
	
	
	public Notice(String e, String s)
	{
		// Leaves code at 0, while the other constructors leave body empty.
		title = e;
		body = s;
	}
	
	public final void update(String newTitle, int newCode, int unused)
	{
		// The third argument is ignored, so this behaves the same as setTitleCode.
		title = newTitle;
		code = newCode;
	}
	
	public final void setTitleCode(String e, int c)
	{
		title = e;
		code = c;
	}
	
	public final int getCode()
	{
		return code;
	}
	
	public final String getTitle()
	{
		return title;
	}
	
	public final String getBody()
	{
		return body;
	}
}
