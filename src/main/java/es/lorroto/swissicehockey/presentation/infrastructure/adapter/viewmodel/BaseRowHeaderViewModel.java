package es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel;

/**
 * Base data model class for row header views
 */
public abstract class BaseRowHeaderViewModel extends BaseRowViewModel {

}
