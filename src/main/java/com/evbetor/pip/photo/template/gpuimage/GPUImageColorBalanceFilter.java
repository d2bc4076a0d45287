package com.evbetor.pip.photo.template.gpuimage;

/**
 * Colour balance at its defaults: shadows, midtones and highlights are shifted by nothing, so the
 * image stays as it is.
 */
public class GPUImageColorBalanceFilter extends GPUImageFilter {
}
