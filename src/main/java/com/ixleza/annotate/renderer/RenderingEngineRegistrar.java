/*
 * Maps annotation data classes to factories for their rendering engines, held in one instance
 * built when the class loads and filled once in the private constructor. Each lookup hands out a
 * fresh engine, so engines, which keep the graphics of their last render in a field, are not
 * shared between callers.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.EllipseData;
import com.ixleza.annotate.EmbeddedImageData;
import com.ixleza.annotate.FreehandData;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Knows which rendering engine draws which kind of annotation data.
 */
public final class RenderingEngineRegistrar
{
	private static final RenderingEngineRegistrar instance = new RenderingEngineRegistrar();

	private final Map<Class<?>, Supplier<AnnotationRenderingEngine>> engines =
		new HashMap<Class<?>, Supplier<AnnotationRenderingEngine>>();

	private RenderingEngineRegistrar()
	{
		engines.put(EllipseData.class, EllipseRenderingEngine::new);
		engines.put(FreehandData.class, FreehandRenderingEngine::new);
		engines.put(EmbeddedImageData.class, EmbeddedImageRenderingEngine::new);
	}

	public static RenderingEngineRegistrar getInstance()
	{
		return instance;
	}

	/**
	 * A new engine for the data class or its nearest registered superclass; null when there is none.
	 */
	public AnnotationRenderingEngine getRenderingEngine(Class<?> dataClass)
	{
		// Walks up the superclass chain, so a FreehandData subclass without its own entry gets a
		// FreehandRenderingEngine. Interfaces are not searched, and a null class returns null at
		// once.
		for (Class<?> c = dataClass; c != null; c = c.getSuperclass())
		{
			Supplier<AnnotationRenderingEngine> engine = engines.get(c);
			if (engine != null)
				return engine.get();
		}
		return null;
	}
}
