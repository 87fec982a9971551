/*
 * Keeps the header row of each table (its first row) at the top of the window
 * while the rest of the table scrolls past it.
 */
$(function () {
    $(window).on('scroll', function () {
        var top = $(window).scrollTop();
        $('table').each(function () {
            var $tabla = $(this);
            var $cabecera = $tabla.find('tr').first();
            var desplazamiento = top - $tabla.offset().top;
            var fija = desplazamiento > 0 && desplazamiento < $tabla.height() - $cabecera.height();
            $cabecera.children().css({ position: 'relative', top: fija ? desplazamiento + 'px' : '' });
        });
    });
});
