package components;

import inject.ValueProvider;

import java.util.LinkedHashSet;
import java.util.Set;

/** Values of several providers; until {@code values} exists, providers wait in {@code pendingProviders}. */
public class ProvidedSet {
    /**
     * Null until the values are collected; providers that come before then wait in
     * pendingProviders.
     */
    public Set<Object> values;
    public final Set<ValueProvider> pendingProviders = new LinkedHashSet<>();
}
