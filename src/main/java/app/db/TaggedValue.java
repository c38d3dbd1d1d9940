package app.db;

public final class TaggedValue
{
	public final String tag;
	public final String value;
	
	public TaggedValue(final String tag, final String value)
	{
		// Only tag goes through this check; value is stored as given.
		q6.e_2.m(tag, "tag");
		this.tag = tag;
		this.value = value;
	}
}
