-- Update of the core's db.db from 240001 to 240002: a new price and the docalert published since.
UPDATE medicamento SET precio_iva_incluido = 4.35, precio_iva_no_incluido = 4.18, precio_laboratorio = 2.9 WHERE id = 4;
INSERT INTO docalerts (id, titulo, autor, fecha, fuente, contenido, titulo_original, enlace_original, publicacion, openaccess, leido, orden, etiquetas, mostrar_boton, imagen_miniatura, imagen_ficha, is_my_docalert, created, changed) VALUES
 (9004, 'Vacunación antigripal en el adulto sano', 'Redacción', '1737504000', 'Revista de ejemplo', '<p>Resumen breve de un estudio ficticio sobre la cobertura vacunal en adultos.</p>', 'Influenza vaccination in healthy adults (sample)', 'https://example.org/docalerts/9004', 'Rev Ejemplo Aten Prim. 2025', '1', 0, 4, 'gripe,vacunas', 1, '', '', 0, 1737504000, 1737504000);
INSERT INTO especialidad_has_docalert VALUES (9004, 24294);
INSERT INTO buscador VALUES (9004, NULL, NULL, 9, 'docalert', 'VACUNACION ANTIGRIPAL EN EL ADULTO SANO', 'Vacunación antigripal en el adulto sano', 'gripe,vacunas', 0, 7, 0, '');
