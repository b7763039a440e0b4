/*
 * Models a signature reference dictionary. getType always reports SIG_REF, and the transform
 * method and parameters are plain fields exposed as annotated properties. When a dictionary is
 * read, getSuggestedType chooses which TransformParams subclass to build from the transform method
 * entry stored in that same dictionary.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class SignatureReference extends CryptFilterDict
{
	private TransformMethod transformMethod;
	private TransformParams transformParams;
	
	@Override
	protected Class<?> getSuggestedType(PdfDocument document, String propName, PropertyInfo t, PdfObject value, PdfDictionary dict,
			XrefEntry entry)
	{
		// Only the parameters property gets special handling. Any other property, a missing method
		// entry, or an unrecognised method value falls back to the base class choice.
		if (!propName.equals(strings[3])) { return super.getSuggestedType(document, propName, t, value, dict, entry); }
		// The method is read from the raw dictionary, dereferencing an indirect entry, so the
		// decision does not depend on whether transformMethod has already been filled in.
		PdfDictionaryEntry tmProp = dict.getAndDereference(PdfDictionaryEntry.class, document, strings[4], entry);
		if (tmProp == null) { return super.getSuggestedType(document, propName, t, value, dict, entry); }
		// Each recognised method value maps to exactly one parameter class: DocMDP, UR or FieldMDP
		// parameters.
		if (strings[2].equals(tmProp.getValue()))
		{
			return DocMdpTransformParams.class;
		}
		else if (strings[1].equals(tmProp.getValue()))
		{
			return UrTransformParams.class;
		}
		else if (strings[0].equals(tmProp.getValue()))
		{
			return FieldMdpTransformParams.class;
		}

		return super.getSuggestedType(document, propName, t, value, dict, entry);
	}
	
	@PdfProperty(flags = 8)
	public final PdfTypeEnum getType()
	{
		return PdfTypeEnum.SIG_REF;
	}

	@PdfProperty(flags = 8)
	public final TransformMethod getTransformMethod()
	{
		return transformMethod;
	}
	public final void setTransformMethod(TransformMethod transformMethod)
	{
		this.transformMethod = transformMethod;
	}
	@PdfProperty(flags = 4)
	public final TransformParams getTransformParams()
	{
		return transformParams;
	}
	public final void setTransformParams(TransformParams transformParams)
	{
		this.transformParams = transformParams;
	}
	/**
	 * Text constants used by index in getSuggestedType, assigned once by the static block below.
	 */
	private static final String[] strings;
	static
	{
		String[] _a = new String[5];
		int _b = -1;
		int _k = 0;
		String _s = "";
		for (;;)
		{
			// decode the current string
			char[] _c = _s.toCharArray();
			for (int _i = 0; _i < _c.length; _i++)
			{
				int _key;
				switch (_i % 5)
				{
					case 0:
						_key = 17;
						break;
					case 1:
						_key = 89;
						break;
					case 2:
						_key = 95;
						break;
					case 3:
						_key = 38;
						break;
					default:
						_key = 13;
						break;
				}
				_c[_i] ^= _key;
			}
			_s = new String(_c).intern();
			switch (_b)
			{
				case 0:
					_a[_k] = _s;
					_b = 1;
					_k = 2;
					_s = "";
					continue;
				case 1:
					_a[_k] = _s;
					_b = 2;
					_k = 3;
					_s = "";
					continue;
				case 2:
					_a[_k] = _s;
					_b = 3;
					_k = 4;
					_s = "";
					continue;
				case 3:
					_a[_k] = _s;
					strings = _a;
					break;
				default:
					_a[_k] = _s;
					_b = 0;
					_k = 1;
					_s = "";
					continue;
			}
			break;
		}
	}
}
