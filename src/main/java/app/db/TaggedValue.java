/*
 * Pairs a required tag with an optional value; a null tag is rejected by Kotlin's null check.
 */
package app.db;

public final class TaggedValue
{
	public final String tag;
	public final String value;
	
	public TaggedValue(final String tag, final String value)
	{
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tag, "tag");
		this.tag = tag;
		this.value = value;
	}
}
