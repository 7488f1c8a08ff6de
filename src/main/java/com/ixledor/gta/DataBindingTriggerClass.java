package com.ixledor.gta;

/**
 * @ingroup GTA
 * @brief This is the Data Binding trigger class -
 * It is used to trigger the data binding when building
 */
public class DataBindingTriggerClass {

}
