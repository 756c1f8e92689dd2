package es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel;

/**
 * Base data model class for the row views.
 */
public abstract class BaseRowViewModel {
}
