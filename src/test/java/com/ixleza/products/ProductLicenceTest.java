/*
 * Checks that, with no licence available, every product class's static licence API refuses:
 * checkLicense throws IxlezaLicenseException, isLicensed and the VRS check return false, flag
 * lookups throw, and metadata get and set with an unsigned ProductToken throw an unchecked
 * exception. The tests share nothing but one token, and each call is a static method, so they can
 * run in any order.
 */
package com.ixleza.products;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.products.barcoding.reading.BarcodingProduct;
import com.ixleza.products.imaging.ImagingProduct;
import com.ixleza.products.joltpdfencoder.JoltPdfEncoderProduct;
import com.ixleza.products.ocr.JoltTesseractProduct;
import com.ixleza.products.office.JoltOfficeProduct;
import com.ixleza.products.pdfdoc.JoltPdfProduct;
import com.ixleza.products.webcapture.WebCaptureProduct;
import org.junit.jupiter.api.Test;

/** Every product's licence API refuses, here where no licence can be had. */
class ProductLicenceTest {
	/**
	 * A freshly made token with nothing set; the metadata calls are expected to refuse it for lack
	 * of a signature.
	 */
	private final ProductToken token = new ProductToken();

	@Test
	void checkLicenseRefusesForEveryProduct() {
		// Each static method reference serves as the Executable, so assertThrows calls it exactly
		// once and requires that exception type or a subtype.
		assertThrows(IxlezaLicenseException.class, ImagingProduct::checkLicense);
		assertThrows(IxlezaLicenseException.class, WebCaptureProduct::checkLicense);
		assertThrows(IxlezaLicenseException.class, BarcodingProduct::checkLicense);
		assertThrows(IxlezaLicenseException.class, JoltOfficeProduct::checkLicense);
		assertThrows(IxlezaLicenseException.class, JoltPdfEncoderProduct::checkLicense);
		assertThrows(IxlezaLicenseException.class, JoltPdfProduct::checkLicense);
		assertThrows(IxlezaLicenseException.class, JoltTesseractProduct::checkLicense);
	}

	@Test
	void isLicensedAndFlagsAreFalseOrRefused() {
		// isLicensed answers false instead of throwing, unlike checkLicense above.
		assertFalse(ImagingProduct.isLicensed());
		assertFalse(WebCaptureProduct.isLicensed());
		// The VRS check is a separate query and must also be false.
		assertFalse(WebCaptureProduct.isVrsLicensed());
		assertFalse(BarcodingProduct.isLicensed());
		assertFalse(JoltOfficeProduct.isLicensed());
		assertFalse(JoltPdfEncoderProduct.isLicensed());
		assertFalse(JoltPdfProduct.isLicensed());
		assertFalse(JoltTesseractProduct.isLicensed());
		// containsFlag throws rather than returning false when there is no licence; the flag name
		// itself does not matter.
		assertThrows(IxlezaLicenseException.class, () -> BarcodingProduct.containsFlag("x"));
		assertThrows(IxlezaLicenseException.class, () -> JoltOfficeProduct.containsFlag("x"));
		assertThrows(IxlezaLicenseException.class, () -> JoltPdfEncoderProduct.containsFlag("x"));
		assertThrows(IxlezaLicenseException.class, () -> JoltPdfProduct.containsFlag("x"));
		assertThrows(IxlezaLicenseException.class, () -> JoltTesseractProduct.containsFlag("x"));
	}

	@Test
	void metadataCallsRefuseWithoutSignature() {
		// assertThrows accepts subtypes, so any unchecked exception satisfies these checks,
		// including a licence exception if it extends RuntimeException.
		assertThrows(RuntimeException.class, () -> ImagingProduct.setMetadata(token, "k", "v"));
		assertThrows(RuntimeException.class, () -> ImagingProduct.getMetadata(token, "k"));
		assertThrows(RuntimeException.class, () -> WebCaptureProduct.setMetadata(token, "k", "v"));
		assertThrows(RuntimeException.class, () -> WebCaptureProduct.getMetadata(token, "k"));
		assertThrows(RuntimeException.class, () -> BarcodingProduct.setMetadata(token, "k", "v"));
		assertThrows(RuntimeException.class, () -> BarcodingProduct.getMetadata(token, "k"));
		assertThrows(RuntimeException.class, () -> JoltOfficeProduct.setMetadata(token, "k", "v"));
		assertThrows(RuntimeException.class, () -> JoltOfficeProduct.getMetadata(token, "k"));
		assertThrows(RuntimeException.class, () -> JoltPdfEncoderProduct.setMetadata(token, "k", "v"));
		assertThrows(RuntimeException.class, () -> JoltPdfEncoderProduct.getMetadata(token, "k"));
		assertThrows(RuntimeException.class, () -> JoltPdfProduct.setMetadata(token, "k", "v"));
		assertThrows(RuntimeException.class, () -> JoltPdfProduct.getMetadata(token, "k"));
		assertThrows(RuntimeException.class, () -> JoltTesseractProduct.setMetadata(token, "k", "v"));
		assertThrows(RuntimeException.class, () -> JoltTesseractProduct.getMetadata(token, "k"));
	}
}
