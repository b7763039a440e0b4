/*
 * Checks the batch and index field validators and each field's own Validate method. Required
 * fields must have a value, date fields must parse in the caller's locale, an empty optional date
 * passes, and a failure message names only the fields that failed. Fields are built by setting
 * their public fields directly and are passed in a map keyed by name. The type and required values
 * come from each class's own string table through hidden().
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.junit.jupiter.api.Test;

// Type names and the "required" word are hidden strings: the tests pass each class's own table entry, whatever it holds.
class FieldValidationTest {

	private static String hidden(Class<?> owner, int index) throws ReflectiveOperationException {
		// getDeclaredField together with setAccessible reads the array named strings whatever its
		// access. Passing null to get works because the field is static.
		Field table = owner.getDeclaredField("strings");
		table.setAccessible(true);
		// An index beyond the table's length throws ArrayIndexOutOfBoundsException.
		return ((String[]) table.get(null))[index];
	}

	private static BatchTypeBatchField batchField(String name, String type, String value, String required) {
		BatchTypeBatchField f = new BatchTypeBatchField();
		f.name = name;
		f.fieldTypeName = type;
		// Batch fields keep their content in value, while index fields use fieldValue.
		f.value = value;
		f.required = required;
		return f;
	}

	private static IndexFieldDefinition indexField(String name, String type, String value, String required) {
		IndexFieldDefinition f = new IndexFieldDefinition();
		f.name = name;
		f.fieldTypeName = type;
		f.fieldValue = value;
		f.required = required;
		return f;
	}

	private static void validateBatch(Locale locale, BatchTypeBatchField... fields) {
		LinkedHashMap<String, BatchTypeBatchField> map = new LinkedHashMap<>();
		// A LinkedHashMap keeps the argument order. A repeated name would replace the earlier
		// field, so every call uses distinct names.
		for (BatchTypeBatchField f : fields)
			map.put(f.name, f);
		BatchFieldDefinitionValidation.validateBatchFields(map, locale);
	}

	private static void validateIndex(Locale locale, IndexFieldDefinition... fields) {
		LinkedHashMap<String, IndexFieldDefinition> map = new LinkedHashMap<>();
		for (IndexFieldDefinition f : fields)
			map.put(f.name, f);
		IndexFieldDefinitionValidation.validateIndexFields(map, locale);
	}

	@Test
	void batchAndIndexFieldsAreCheckedBeforeABatchIsCreated() throws Exception {
		String batchDate = hidden(BatchFieldDefinitionValidation.class, 7);
		String batchRequired = hidden(BatchFieldDefinitionValidation.class, 11);
		// Entry 7 is used as the field type of a date field and entry 11 as the required marker. A
		// valid US date with the marker passes.
		validateBatch(Locale.US, batchField("DUE", batchDate, "12/31/24", batchRequired));
		// One required empty field fails the whole call, even though the date field beside it is
		// valid.
		assertThrows(IllegalArgumentException.class, () -> validateBatch(Locale.US,
				batchField("DUE", batchDate, "12/31/24", null), batchField("CUSTOMER", "TEXT", "", batchRequired)));

		// The index validator's table holds the same two roles at entries 3 and 9.
		String indexDate = hidden(IndexFieldDefinitionValidation.class, 3);
		String indexRequired = hidden(IndexFieldDefinitionValidation.class, 9);
		validateIndex(Locale.US, indexField("DUE", indexDate, "12/31/24", indexRequired));
		assertThrows(IllegalArgumentException.class, () -> validateIndex(Locale.US,
				indexField("DUE", indexDate, "12/31/24", null), indexField("CUSTOMER", "TEXT", "", indexRequired)));
	}

	@Test
	void datesAreReadInTheCallersLocale() throws Exception {
		String batchDate = hidden(BatchFieldDefinitionValidation.class, 7);
		String indexDate = hidden(IndexFieldDefinitionValidation.class, 3);
		// A day-first date with dots is accepted under Locale.GERMANY.
		validateBatch(Locale.GERMANY, batchField("DUE", batchDate, "31.12.24", null));
		validateIndex(Locale.GERMANY, indexField("DUE", indexDate, "31.12.24", null));
		// The same text is refused under Locale.US, so the locale argument decides how the date is
		// parsed.
		assertThrows(IllegalArgumentException.class, () -> validateBatch(Locale.US, batchField("DUE", batchDate, "31.12.24", null)));
		assertThrows(IllegalArgumentException.class, () -> validateIndex(Locale.US, indexField("DUE", indexDate, "31.12.24", null)));
	}

	@Test
	void onlyInvalidFieldNamesAreListed() throws Exception {
		String batchDate = hidden(BatchFieldDefinitionValidation.class, 7);
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> validateBatch(Locale.US,
				batchField("DUE", batchDate, "never", null), batchField("SHIPPED", batchDate, "1/2/24", null),
				batchField("INVOICE", batchDate, "later", null)));
		// DUE fails and is named; SHIPPED parses as 1/2/24 and must not be named.
		assertTrue(e.getMessage().contains("DUE") && !e.getMessage().contains("SHIPPED"), e.getMessage());

		String indexDate = hidden(IndexFieldDefinitionValidation.class, 3);
		e = assertThrows(IllegalArgumentException.class, () -> validateIndex(Locale.US,
				indexField("DUE", indexDate, "never", null), indexField("SHIPPED", indexDate, "1/2/24", null),
				indexField("INVOICE", indexDate, "later", null)));
		assertTrue(e.getMessage().contains("DUE") && !e.getMessage().contains("SHIPPED"), e.getMessage());
	}

	@Test
	void anOptionalEmptyDateIsAcceptedAlsoByTheFieldItself() throws Exception {
		// An optional date with an empty value passes both validators.
		validateBatch(Locale.US, batchField("DUE", hidden(BatchFieldDefinitionValidation.class, 7), "", null));
		validateIndex(Locale.US, indexField("DUE", hidden(IndexFieldDefinitionValidation.class, 3), "", null));

		// The fields' own tables give the date type at entry 4 for batch fields and entry 1 for
		// index fields.
		assertDoesNotThrow(batchField("DUE", hidden(BatchTypeBatchField.class, 4), "", null)::Validate);
		assertDoesNotThrow(indexField("DUE", hidden(IndexFieldDefinition.class, 1), "", null)::Validate);
		// With the required marker set (entry 1 of the batch field's table, entry 5 of the index
		// field's), the same empty date is refused.
		assertThrows(IllegalArgumentException.class,
				batchField("DUE", hidden(BatchTypeBatchField.class, 4), "", hidden(BatchTypeBatchField.class, 1))::Validate);
		assertThrows(IllegalArgumentException.class,
				indexField("DUE", hidden(IndexFieldDefinition.class, 1), "", hidden(IndexFieldDefinition.class, 5))::Validate);
	}
}
